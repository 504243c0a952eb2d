/*
 * EventBus event: a template was liked or unliked (the LikeData table changed). The favourites list
 * reloads on it.
 */
package event

class LikeChangedEvent
