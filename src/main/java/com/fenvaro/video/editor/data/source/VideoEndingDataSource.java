/*
 * Declares suspend-style writes, each with a trailing Continuation and an Object return, next to
 * Flow-based reads. Whole groups move through CoEffectGroup lists and single items through
 * CoEffect lists. Reads narrow the items by free flag, group, favourite state or id, or return
 * groups joined with their items.
 */
package com.fenvaro.video.editor.data.source;

import com.fenvaro.video.editor.data.bean.remote.CoEffect;
import com.fenvaro.video.editor.data.bean.remote.CoEffectGroup;
import com.fenvaro.video.editor.data.bean.remote.CoEffectGroupWithItems;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * The effect catalog's local side (groups and effects of the co_video_effect tables).
 */
public interface VideoEndingDataSource {

    Object insertEndings(List<CoEffectGroup> endings, Continuation<? super Unit> continuation);

    Object deleteEndings(List<CoEffect> endings, Continuation<? super Unit> continuation);

    Object updateEndings(List<CoEffectGroup> endings, Continuation<? super Unit> continuation);

    Object getAllEndings(Continuation<? super List<CoEffectGroup>> continuation);

    Flow<List<CoEffect>> observeEndingsByFree(boolean isFree);

    /**
     * Takes a full-package flag alongside the group id.
     */
    Flow<List<CoEffect>> observeEndingsByGroup(long groupId, boolean isFullPackage);

    Flow<List<CoEffect>> observeFavourites();

    Flow<CoEffect> observeEnding(long id);

    Flow<List<CoEffect>> observeEndingGroup(long id);

    Flow<List<CoEffectGroupWithItems>> observeAllEndings();

    Object updateEndingState(long id, int status, Continuation<? super Unit> continuation);

    /**
     * Resumes with a list of CoEffect items rather than Unit.
     */
    Object deleteAllEndings(Continuation<? super List<CoEffect>> continuation);

    Object replaceEndings(List<CoEffect> endings, Continuation<? super Unit> continuation);

    Flow<List<CoEffectGroupWithItems>> observeGroups();

}
