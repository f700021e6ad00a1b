/*
 * Empty class with no fields, so only its type carries meaning.
 */
package com.pelnelix.ventures.shldujsbde.activity.event

class DelUserInfoEvent {
}
