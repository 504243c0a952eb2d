package com.fenvaro.video.editor.data.source;

import java.util.List;

/**
 * The List parameters are raw, so the compiler checks no element type here.
 */
public interface LocalDataSource {

    Object loadLocalItems(kd.f_2 continuation);

    Object insertLocalItems(List items, kd.f_2 continuation);

    Object updateLocalItems(List items, kd.f_2 continuation);

    Object clearLocalItems(kd.f_2 continuation);

    Object deleteLocalItems(List items, kd.f_2 continuation);

    Object replaceLocalItems(List items, kd.f_2 continuation);
}
