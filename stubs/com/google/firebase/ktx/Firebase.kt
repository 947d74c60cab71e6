/*
 * Stand-in for Firebase's KTX entry point (com.google.firebase.ktx.Firebase), which is not served
 * here: the object that `.auth` and `.firestore` extend.
 */
package com.google.firebase.ktx

object Firebase
