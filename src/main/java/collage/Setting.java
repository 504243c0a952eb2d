/*
 * Mutable holder for an on/off flag, a name and an int value; a new instance starts disabled, with
 * a null name and a value of 0.
 */
package collage;

public class Setting {	
	public boolean enabled;
	public String name;
	public int value;
	
	public int getValue() {
		return value;
	}

	public String getName() {
		return name;
	}

	public boolean isEnabled() {
		return enabled;
	}

	
	public void setValue(int value) {
		this.value = value;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
