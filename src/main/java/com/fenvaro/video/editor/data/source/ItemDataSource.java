package com.fenvaro.video.editor.data.source;

import java.util.List;

/**
 * The List parameters are raw, so the compiler checks no element type here.
 */
public interface ItemDataSource {

    Object loadAll(kd.f_2 continuation);

    Object clearItems(kd.f_2 continuation);

    Object insertItems(List items, kd.f_2 continuation);

    Object updateItems(List items, kd.f_2 continuation);

    Object deleteItems(List items, kd.f_2 continuation);

    Object replaceItems(List items, kd.f_2 continuation);

}
