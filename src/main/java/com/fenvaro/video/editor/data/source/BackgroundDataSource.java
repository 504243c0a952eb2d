package com.fenvaro.video.editor.data.source;

import com.fenvaro.video.editor.data.bean.remote.CoBackground;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface BackgroundDataSource {

    Object insertBackgrounds(List backgrounds, kd.f_2 continuation);

    Object insertBackground(CoBackground background, kd.f_2 continuation);

    Object deleteBackgrounds(List backgrounds, kd.f_2 continuation);

    Object deleteBackgroundsById(List ids, kd.f_2 continuation);

    Object updateBackgrounds(List backgrounds, kd.f_2 continuation);

    Object clearBackgrounds(kd.f_2 continuation);

    Object replaceBackgrounds(List items, kd.f_2 continuation);

    Object saveBackgrounds(List items, kd.f_2 continuation);


    Object getAllCoBackgrounds(kd.f_2 continuation);

    Flow getCoBackgroundsFlow(int defaultGroupId);

    /**
     * n has no range check here; zero or negative values go straight to the implementation.
     */
    Flow getRecentCoBackgroundsFlow(int n);

    Flow getBackgroundsByGroupFlow(int groupId);

    Flow observeBackground(long id);

    Object updateBackgroundState(long id, int status, kd.f_2 continuation);

    Object updateBackgroundOrder(long id, long itemIndex, kd.f_2 continuation);

    Flow observeBackgroundGroup(long groupId);

    abstract class DefaultImpls {
        // Applies the default limit of 8 when bit 0 of the mask is set
        public static Flow getRecentCoBackgroundsFlow$default(BackgroundDataSource source, int n, int mask, Object handler) {
            // Only a null handler gets past this check; any other value throws before n or mask is
            // read.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getRecentCoBackgroundsFlow");
            }
            // Only bit 0 is tested: mask 3 gives 8, and mask 2 passes n through unchanged.
            return source.getRecentCoBackgroundsFlow((mask & 1) != 0 ? 8 : n);
        }
    }

}
