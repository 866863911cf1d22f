package net.melsafen;

/**
 * Record with a title, kind, offset and length.
 */
final class Track {

	String title;
	short kind;
	
	int offset;
	int length;
}
