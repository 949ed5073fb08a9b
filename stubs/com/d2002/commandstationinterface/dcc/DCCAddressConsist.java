// A small stand-in for the maker's command station interface library (package
// com.d2002.commandstationinterface.dcc), written from its callers.
package com.d2002.commandstationinterface.dcc;

/** The address of a consist (only its type is named by the callers). */
public class DCCAddressConsist {
}
