/*
 * Declares an empty class in this package with no members.
 */
package com.smart.bra.business.owner;

public class OusandaivManager {
}
