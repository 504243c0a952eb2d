package stroke;

import android.graphics.Path;

/** The path of one stroke of a brush sticker, with the kind it is saved as ("single_data_path"). */
public class LinePath extends Path {
    private String type;

    public LinePath(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
