/*
 * Error consumer of the clock in HomeActivity: prints the failure.
 */
package com.brabetor.ltq.activity;

clock:
