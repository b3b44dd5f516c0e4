// Stand-in for AdColony (an ad service): told when a zone's ad becomes available or not.
package com.jirbo.adcolony;

public interface AdColonyAdAvailabilityListener {
    void onAdColonyAdAvailabilityChange(boolean available, String zoneId);
}
