/*
 * Empty class with no members and no behaviour.
 */
package com.norvelix.sberometr.Fragments;

public class ForumFragment {}
