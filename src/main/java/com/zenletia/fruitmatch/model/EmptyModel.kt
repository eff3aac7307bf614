/*
 * Class without fields; as a plain class, two instances are equal only by identity.
 */
package com.zenletia.fruitmatch.model

class EmptyModel
