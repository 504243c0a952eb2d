package base

/** The screen contract that VideoToolActivity declares; no member of it is named anywhere in the program. */
interface ScreenContract
