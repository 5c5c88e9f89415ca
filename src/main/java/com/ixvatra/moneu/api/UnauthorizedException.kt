/*
 * An Exception subclass that carries only a message and holds no other state.
 */
package com.ixvatra.moneu.api

class UnauthorizedException(message: String) : Exception(message)
