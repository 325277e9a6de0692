// Stand-in for another VM's security API (com.ms.security.PolicyEngine), which this JDK does not have.
// Asserting a permission is a no-op: this VM grants what the applet host allows.
package com.ms.security;

public class PolicyEngine {
    /**
     * The empty body lets every call pass, whereas the Microsoft VM's PolicyEngine throws a
     * SecurityException when the permission is not granted.
     */
    public static void assertPermission(PermissionID id) {
    }
}
