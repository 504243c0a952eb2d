/*
 * Declares suspend-style storage calls for the video-ending catalog, each taking a trailing
 * Continuation and returning Object. The element types split the work: group lists go in through
 * insertItems and updateItems and come back from loadAll, while ending lists go in through
 * deleteItems and saveItems and come back from clearItems.
 */
package com.fenvaro.video.editor.data.source;

import com.fenvaro.video.editor.data.bean.remote.CoBaseVideoEnding;
import com.fenvaro.video.editor.data.bean.remote.CoBaseVideoEndingGroup;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The video-ending catalog's local side: groups (loadAll, insertItems, updateItems) and endings
 * (clearItems, deleteItems, saveItems).
 */
public interface ItemDataSource {

    Object loadAll(Continuation<? super List<CoBaseVideoEndingGroup>> continuation);

    Object clearItems(Continuation<? super List<CoBaseVideoEnding>> continuation);

    Object insertItems(List<CoBaseVideoEndingGroup> items, Continuation<? super Unit> continuation);

    Object updateItems(List<CoBaseVideoEndingGroup> items, Continuation<? super Unit> continuation);

    Object deleteItems(List<CoBaseVideoEnding> items, Continuation<? super Unit> continuation);

    Object saveItems(List<CoBaseVideoEnding> items, Continuation<? super Unit> continuation);

}
