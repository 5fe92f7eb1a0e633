// Stand-in for the portal server's session, which belongs to the portal maker.
package com.lanvebex.catjsystem;

public class CATSession {
}
