/*
 * Holds a channel's numeric id and its title as read-only values.
 */
package app.model

class ChannelItem(val id: Int, val title: String)
