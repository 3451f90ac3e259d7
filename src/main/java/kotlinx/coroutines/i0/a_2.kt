/*
 * Declares one interface with no members, so implementers need no code.
 */
package kotlinx.coroutines.i0

interface a_2
