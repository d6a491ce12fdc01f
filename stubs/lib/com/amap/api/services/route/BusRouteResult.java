/*
 * Stand-in for Amap's search SDK (stubs/): named by the listener only.
 */
package com.amap.api.services.route;

public class BusRouteResult {
}
