/* Stand-in for the client's property broker: an action sent to a view, with its property value. */
package com.ibm.rcp.propertybroker.event;

public class PropertyChangeEvent {
	private final ActionDefinition _action;
	private final PropertyValue _value;

	public PropertyChangeEvent(String action, Object value) {
		_action = new ActionDefinition(action);
		_value = new PropertyValue(value);
	}

	public ActionDefinition getActionDefinition() {
		return _action;
	}

	public PropertyValue getPropertyValue() {
		return _value;
	}

	public static class ActionDefinition {
		private final String _name;

		ActionDefinition(String name) {
			_name = name;
		}

		public String getName() {
			return _name;
		}
	}

	public static class PropertyValue {
		private final Object _value;

		PropertyValue(Object value) {
			_value = value;
		}

		public Object getValue() {
			return _value;
		}
	}
}
