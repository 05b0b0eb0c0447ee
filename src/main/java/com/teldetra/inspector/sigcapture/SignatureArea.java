/*
 * Declares an empty public class in the sigcapture package, with no members.
 */
package com.teldetra.inspector.sigcapture;

public class SignatureArea {
}
