package jrdi.domain;

/**
 * Identifica um equipamento pelo modelo e número de série.
 */
public class Device implements Comparable<Device> {

	private String model;
	private String serial;

	public Device(String model, String serial) {
		this.model = model;
		this.serial = serial;
	}

	public String getModel() {
		return model;
	}

	public String getSerial() {
		return serial;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((model == null) ? 0 : model.hashCode());
		result = prime * result + ((serial == null) ? 0 : serial.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		Device other = (Device) obj;
		return compareTo(other) == 0;
	}

	@Override
	public int compareTo(Device o) {
		int c = String.valueOf(model).compareTo(String.valueOf(o.model));
		return c != 0 ? c : String.valueOf(serial).compareTo(String.valueOf(o.serial));
	}

	@Override
	public String toString() {
		return "Device [model=" + model + ", serial=" + serial + "]";
	}
}
