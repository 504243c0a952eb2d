package com.fenvaro.video.editor.data.source;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The List parameters carry plain objects, so the compiler checks no element type here.
 */
public interface LocalDataSource {

    Object loadAll(Continuation<? super List<Object>> continuation);

    Object insertItems(List<? extends Object> items, Continuation<? super Unit> continuation);

    Object updateItems(List<? extends Object> items, Continuation<? super Unit> continuation);

    Object clearItems(Continuation<Object> continuation);

    Object deleteItems(List<? extends Object> items, Continuation<? super Unit> continuation);

    Object saveItems(List<? extends Object> items, Continuation<? super Unit> continuation);
}
