/* Stand-in for the host (Minecraft 1.14.3 with Forge): only what the mod calls, doing the plainest thing. */
package net.minecraft.client.multiplayer;

public class ServerData {
	/** name */
	public String field_78847_a;
	/** address */
	public String field_78845_b;
	/** pinged */
	public boolean field_78841_f;
	/** ping */
	public long field_78844_e;
	/** player list text */
	public String field_147412_i;
	private String icon;

	public ServerData(String name, String address, boolean lan) {
		field_78847_a = name;
		field_78845_b = address;
	}

	/** the Base64 icon, null for none */
	public String func_147409_e() {
		return icon;
	}

	public void func_147407_a(String icon) {
		this.icon = icon;
	}
}
