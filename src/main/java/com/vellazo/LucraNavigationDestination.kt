/*
 * Names a screen in navigation: the route that a NavHost registers it under and its destination.
 */
package com.vellazo

interface LucraNavigationDestination {
    val route: String

    val destination: String
}
