/*
 * Plain class pairing a Header with a Payload, without generated equality.
 */
package com.ixvatra.moneu.data

class AliVoiceRest(val header: Header,val payload: Payload)
