/*
 * Declares an empty public class with no fields, constructor or methods.
 */
package app.com.balintmaker.rainvideo.render;

public class Rain_GlitchPixelRender {
}
