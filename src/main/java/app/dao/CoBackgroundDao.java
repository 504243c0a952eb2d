/*
 * Declares data access for background records. Methods that take a Continuation are suspending
 * calls that hand back their result as Object. Methods that return Flow give a stream the caller
 * collects instead. No implementation appears here, so filtering, ordering and conflict handling
 * are all left to the implementing class.
 */
package app.dao;

import com.fenvaro.video.editor.data.bean.remote.CoBackground;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

public interface CoBackgroundDao {
    Flow getCoBackgroundsFlow(int type);

    Object getAllCoBackgrounds(Continuation $completion);

    Object insertCoBackgrounds(List list, Continuation $completion);

    Object deleteCoBackgrounds(List list, Continuation $completion);

    Object clearCoBackgrounds(Continuation $completion);

    /** Every background, by title (generated in BackgroundDaoImpl). */
    Object getCoBackgroundList(Continuation $completion);

    Object getCoBackground(long id, int type, Continuation $completion);

    Object replaceCoBackgrounds(List list, Continuation $completion);

    Object deleteCoBackgroundList(List list, Continuation $completion);

    Flow getCoBackgroundsFlowByType(int type);

    Object insertCoBackground(CoBackground coBackground, Continuation $completion);

    Flow getCoBackgroundsFlowByCategory(int category);

    Flow getCoBackgroundFlow(long id);

    Object updateCoBackgroundState(long id, long state, Continuation $completion);

    Object removeCoBackgrounds(List list, Continuation $completion);

    Flow getCoBackgroundFlowById(long id);

    Object deleteCoBackground(long id, Continuation $completion);
}
