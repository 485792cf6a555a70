/*
 * Declares an empty package-private class with no members.
 */
package com.jwplayer.ima;

final class ImaHelper {
}
