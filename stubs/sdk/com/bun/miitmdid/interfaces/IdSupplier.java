// Stand-in for the MSA OAID SDK (not served): the ids it found.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
