package com.fenvaro.video.editor.data.source;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * The List parameters are raw, so the compiler checks no element type.
 */
public interface VideoEndingDataSource {

    Object insertEndings(List endings, kd.f_2 continuation);

    Object deleteEndings(List endings, kd.f_2 continuation);

    Object updateEndings(List endings, kd.f_2 continuation);

    Object getAllEndings(kd.f_2 continuation);

    Flow observeEndingsByFree(boolean isFree);

    Flow observeEndingsByGroup(long groupId, boolean isFullPackage);

    Flow observeFavourites();

    Flow observeEnding(long id);

    Flow observeEndingGroup(long id);

    Flow observeAllEndings();

    /**
     * status is a plain int and no range is checked here.
     */
    Object updateEndingState(long id, int status, kd.f_2 continuation);

    Object deleteAllEndings(kd.f_2 continuation);

    Object replaceEndings(List endings, kd.f_2 continuation);

    Flow observeGroups();

}
