package ui.target

/**
 * Something an image load is delivered to; ViewTarget is the kind bound to a view.
 */
interface Target<in T>
