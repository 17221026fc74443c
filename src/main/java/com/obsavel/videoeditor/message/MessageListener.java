package com.obsavel.videoeditor.message;

/** Receives {@link MessageEvent}s. */
public interface MessageListener {
	void handleMsg(MessageEvent message);
}
