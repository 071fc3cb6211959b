package com.soltador.FindNearMe2.enums;

/**
 * Categories asked for one after another by the explore search; name() is the keyword sent.
 */
public enum ExplorePlaces {
	ATM, CAFE, RESTAURANT
}
