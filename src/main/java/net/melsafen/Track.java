package net.melsafen;

/**
 * Record with a title, part, offset and length.
 */
final class Track {

	String title;
	short part;
	
	int offset;
	int length;
}
