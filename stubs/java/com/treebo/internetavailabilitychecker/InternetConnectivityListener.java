/*
 * Stand-in for InternetAvailabilityChecker's listener (com.treebo.internetavailabilitychecker), a
 * library no registry here serves.
 */
package com.treebo.internetavailabilitychecker;

public interface InternetConnectivityListener {
    void onInternetConnectivityChanged(boolean isConnected);
}
