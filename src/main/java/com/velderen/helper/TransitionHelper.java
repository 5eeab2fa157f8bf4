package com.velderen.helper;

/** ActivityTransitions under the cart screens' name. */
public class TransitionHelper extends ActivityTransitions {
}
