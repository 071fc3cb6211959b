/*
 * Declares a class with no members and no superclass.
 */
package com.soltador.FindNearMe2.view.activity;

public class ToursDetailsActivity {
}
