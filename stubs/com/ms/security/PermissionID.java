// Stand-in for another VM's security API (com.ms.security.PermissionID), which this JDK does not have.
// Main asks for the SYSTEM permission; here the permission is only a name.
package com.ms.security;

public class PermissionID {
    public static final PermissionID SYSTEM = new PermissionID();
}
