// Stand-in for the effects engine's media type of a player clip.
package hl.productor.fxlib;

public enum MediaType {
	Image, Video
}
