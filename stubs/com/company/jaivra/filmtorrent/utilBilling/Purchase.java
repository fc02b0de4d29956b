package com.company.jaivra.filmtorrent.utilBilling;

/**
 * Stand-in for the in-app billing helper's record of a paid purchase.
 */
public class Purchase {
}
