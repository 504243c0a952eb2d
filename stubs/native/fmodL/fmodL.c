/* Stand-in for FMOD's core library (libfmodL). The voice changer stand-in does the work itself,
 * so this library only has to load. */
int fmod_stand_in_loaded(void) { return 1; }
