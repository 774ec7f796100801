// Stand-in for Firestore's @IgnoreExtraProperties (Firestore is not served here): a class so marked
// reads documents with fields it has no property for without the mapper's warning.
package com.google.firebase.firestore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
