package com.soltador.FindNearMe2.enums;

/**
 * SYNCHRONOUS requests run on the calling thread (the watch service); ASYNCHRONOUS ones go through
 * the async HTTP client and answer on the main thread.
 */
public enum RequestType {
	SYNCHRONOUS, ASYNCHRONOUS
}
