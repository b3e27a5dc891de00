package org.bukkit.command;

/**
 * Part of the Spigot server stand-in: a command from plugin.yml. A sender without its permission
 * is refused; when the executor returns false, the usage is sent with the label in it.
 */
public class PluginCommand extends Command {

    private final String usage;
    private final String permission;
    private CommandExecutor executor;

    public PluginCommand(String usage, String permission) {
        this.usage = usage;
        this.permission = permission;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        if (permission != null && !sender.hasPermission(permission)) {
            sender.sendMessage("You do not have permission to use /" + commandLabel + ".");
        } else if (!executor.onCommand(sender, this, commandLabel, args) && usage != null) {
            sender.sendMessage(usage.replace("<command>", commandLabel));
        }
        return true;
    }
}
