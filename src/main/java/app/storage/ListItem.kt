package app.storage

/** The "add more" cell at the end of a media list. */
class ListItem
