package unnamed;

/**
 * 网页发起的退款单参数，同 WithdrawParams
 */
public class TransferParams extends WithdrawParams {
}
