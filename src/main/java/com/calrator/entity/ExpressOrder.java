/*
 * Has no fields, so a serialized instance carries only its class and serialVersionUID.
 */
package com.calrator.entity;

import java.io.Serializable;

/**
 * 快递单. Held by Order, which is passed in Intents, so it is Serializable. No fields are read
 * or written yet.
 */
public class ExpressOrder implements Serializable {

	private static final long serialVersionUID = 1L;

}
