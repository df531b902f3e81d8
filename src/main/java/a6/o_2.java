/*
 * An empty subclass of m_2, so it carries m_2's static helpers unchanged.
 */
package a6;

class o_2 extends m_2 {
}
