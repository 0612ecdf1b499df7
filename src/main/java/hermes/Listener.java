/*
 * Receives the message code that Pump passes on each tick.
 */
package hermes;

interface Listener
{
	void accept(int msg);
}
