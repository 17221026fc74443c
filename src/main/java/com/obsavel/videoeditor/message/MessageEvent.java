package com.obsavel.videoeditor.message;

/** A message handed to a {@link MessageListener}. */
public class MessageEvent {
	private final int code;

	public MessageEvent(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
