package app.storage

/** The camera cell at the start of a media list. */
class SectionItem
