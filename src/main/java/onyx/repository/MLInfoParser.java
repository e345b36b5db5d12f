package onyx.repository;

import java.awt.color.ColorSpace;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import onyx.framework.repository.NamedNode;
import onyx.framework.utils.DefaultParser;
import onyx.framework.utils.ErrorLog;
import onyx.framework.utils.NameValuePair;
import onyx.printer.AbstractCMSFile$1;
import onyx.printer.InkConfig;
import onyx.printer.MLInfo;
import onyx.printer.MLInfo.Channel;

public class MLInfoParser {

	private static final String TAG_COLOR = "Color";

	private static Channel[] getSpotChannels( MLInfo mlInfo ) {
		Channel[] order = { mlInfo.SPOT_1, mlInfo.SPOT_2, mlInfo.SPOT_3,
							mlInfo.SPOT_4, mlInfo.SPOT_5, mlInfo.SPOT_6, mlInfo.SPOT_7,
							mlInfo.SPOT_8, mlInfo.SPOT_9, mlInfo.SPOT_10, mlInfo.SPOT_11,
							mlInfo.SPOT_12 };
		return order;
	}

	private static Channel[] getKChannels( MLInfo mlInfo ) {
		Channel[] order = { mlInfo.BLACK, mlInfo.SPOT_1, mlInfo.SPOT_2, mlInfo.SPOT_3,
							mlInfo.SPOT_4, mlInfo.SPOT_5, mlInfo.SPOT_6, mlInfo.SPOT_7,
							mlInfo.SPOT_8, mlInfo.SPOT_9, mlInfo.SPOT_10, mlInfo.SPOT_11 };
		return order;
	}

	private static Channel[] getRGBChannels( MLInfo mlInfo ) {
		Channel[] order = { mlInfo.RED, mlInfo.GREEN, mlInfo.BLUE, mlInfo.SPOT_1,
							mlInfo.SPOT_2, mlInfo.SPOT_3, mlInfo.SPOT_4, mlInfo.SPOT_5,
							mlInfo.SPOT_6, mlInfo.SPOT_7, mlInfo.SPOT_8, mlInfo.SPOT_9 };
		return order;
	}

	private static Channel[] getCMYChannels( MLInfo mlInfo ) {
		Channel[] order = { mlInfo.CYAN, mlInfo.MAGENTA, mlInfo.YELLOW, mlInfo.SPOT_1,
							mlInfo.SPOT_2, mlInfo.SPOT_3, mlInfo.SPOT_4, mlInfo.SPOT_5,
							mlInfo.SPOT_6, mlInfo.SPOT_7, mlInfo.SPOT_8, mlInfo.SPOT_9 };
		return order;
	}

	private static Channel[] getCMYKChannels( MLInfo mlInfo ) {
		Channel[] order = { mlInfo.CYAN, mlInfo.MAGENTA, mlInfo.YELLOW, mlInfo.BLACK,
							mlInfo.SPOT_1, mlInfo.SPOT_2, mlInfo.SPOT_3, mlInfo.SPOT_4,
							mlInfo.SPOT_5, mlInfo.SPOT_6, mlInfo.SPOT_7, mlInfo.SPOT_8 };
		return order;
	}

	private static Channel[] getCMYKRChannels( MLInfo mlInfo ) {
		Channel[] order = { mlInfo.CYAN, mlInfo.MAGENTA, mlInfo.YELLOW, mlInfo.BLACK,
							mlInfo.RED, mlInfo.SPOT_1, mlInfo.SPOT_2, mlInfo.SPOT_3,
							mlInfo.SPOT_4, mlInfo.SPOT_5, mlInfo.SPOT_6, mlInfo.SPOT_7 };
		return order;
	}

	private static Channel[] getCMYKOChannels( MLInfo mlInfo ) {
		Channel[] order = { mlInfo.CYAN, mlInfo.MAGENTA, mlInfo.YELLOW, mlInfo.BLACK,
							mlInfo.ORANGE, mlInfo.SPOT_1, mlInfo.SPOT_2,
							mlInfo.SPOT_3, mlInfo.SPOT_4, mlInfo.SPOT_5, mlInfo.SPOT_6,
							mlInfo.SPOT_7 };
		return order;
	}

	private static Channel[] getCMYKOGChannels( MLInfo mlInfo ) {
		Channel[] order = { mlInfo.CYAN, mlInfo.MAGENTA, mlInfo.YELLOW, mlInfo.BLACK,
							mlInfo.ORANGE, mlInfo.GREEN, mlInfo.SPOT_1, mlInfo.SPOT_2,
							mlInfo.SPOT_3, mlInfo.SPOT_4, mlInfo.SPOT_5, mlInfo.SPOT_6 };
		return order;
	}

	private static Channel[] getCMYKOBChannels( MLInfo mlInfo ) {
		Channel[] order = { mlInfo.CYAN, mlInfo.MAGENTA, mlInfo.YELLOW, mlInfo.BLACK,
							mlInfo.ORANGE, mlInfo.BLUE, mlInfo.SPOT_1, mlInfo.SPOT_2,
							mlInfo.SPOT_3, mlInfo.SPOT_4, mlInfo.SPOT_5, mlInfo.SPOT_6 };
		return order;
	}

	private static Channel[] getCMYKRBChannels( MLInfo mlInfo ) {
		Channel[] order = { mlInfo.CYAN, mlInfo.MAGENTA, mlInfo.YELLOW, mlInfo.BLACK,
							mlInfo.RED, mlInfo.BLUE, mlInfo.SPOT_1,
							mlInfo.SPOT_2, mlInfo.SPOT_3, mlInfo.SPOT_4, mlInfo.SPOT_5,
							mlInfo.SPOT_6 };
		return order;
	}

	private static Channel[] getCMYKGBChannels( MLInfo mlInfo ) {
		Channel[] order = { mlInfo.CYAN, mlInfo.MAGENTA, mlInfo.YELLOW, mlInfo.BLACK,
							mlInfo.GREEN, mlInfo.BLUE, mlInfo.SPOT_1,
							mlInfo.SPOT_2, mlInfo.SPOT_3, mlInfo.SPOT_4, mlInfo.SPOT_5,
							mlInfo.SPOT_6 };
		return order;
	}

	private static Channel[] getCMYKOGBChannels( MLInfo mlInfo ) {
		Channel[] order = { mlInfo.CYAN, mlInfo.MAGENTA, mlInfo.YELLOW, mlInfo.BLACK,
							mlInfo.ORANGE, mlInfo.GREEN, mlInfo.BLUE, mlInfo.SPOT_1,
							mlInfo.SPOT_2, mlInfo.SPOT_3, mlInfo.SPOT_4, mlInfo.SPOT_5 };
		return order;
	}

	private static Channel[] getCMYKRGBChannels( MLInfo mlInfo ) {
		Channel[] order = { mlInfo.CYAN, mlInfo.MAGENTA, mlInfo.YELLOW, mlInfo.BLACK,
							mlInfo.RED, mlInfo.GREEN, mlInfo.BLUE, mlInfo.SPOT_1,
							mlInfo.SPOT_2, mlInfo.SPOT_3, mlInfo.SPOT_4, mlInfo.SPOT_5 };
		return order;
	}

	public static MLInfo load( NamedNode node, InkConfig inkConfig ) {
		if ( node == null || inkConfig == null )
			return null;
		MLInfo mlInfo = new MLInfo();
		Channel[] order = new Channel[0];
		ColorSpace colorSpace = inkConfig.getCompatibleColorSpace();
		switch ( colorSpace.getType() ) {
			case ColorSpace.TYPE_RGB:
				order = getRGBChannels( mlInfo );
				break;
			case ColorSpace.TYPE_CMY:
				order = getCMYChannels( mlInfo );
				break;
			case ColorSpace.TYPE_CMYK:
				order = getCMYKChannels( mlInfo );
				break;
			case 2014:
				order = getKChannels( mlInfo );
				break;
			case 2015:
				order = getCMYKRChannels( mlInfo );
				break;
			case 2017:
				order = getCMYKOChannels( mlInfo );
				break;
			case 2001:
				order = getCMYKOGChannels( mlInfo );
				break;
			case 2003:
				order = getCMYKOBChannels( mlInfo );
				break;
			case 2004:
				order = getCMYKRBChannels( mlInfo );
				break;
			case 2005:
				order = getCMYKRGBChannels( mlInfo );
				break;
			case 2006:
				order = getCMYKOGBChannels( mlInfo );
				break;
			case 2002:
				order = getCMYKGBChannels( mlInfo );
				break;
			case 2019:
				order = getSpotChannels( mlInfo );
				break;
			default:
				ErrorLog.getInstance().logError(
												 AbstractCMSFile$1.A_B_C_D("Qaqqnlb(FFDfkc/j\u0080d3g{\u007fyypx;ytrrnTRDAB\u0006")
																		 + colorSpace.getType() );
				break;
		}

		int numColors = inkConfig.getNumColors();
		for ( int i = 0; i < numColors; i++ ) {
			NamedNode child = node.getChild( AbstractCMSFile$1.A_B_C_D("Doomw") + i );
			if ( child != null ) {
				Channel c = order[i];
				String s = child.getAttribute( AbstractCMSFile$1.A_B_C_D("bnlcx") );
				if ( s != null && s.length() > 0 )
					c.setAlias(s);

				String sL = child.getAttribute( AbstractCMSFile$1.A_B_C_D("DIHP") );
				String sA = child.getAttribute( AbstractCMSFile$1.A_B_C_D("DIHc") );
				String sB = child.getAttribute( AbstractCMSFile$1.A_B_C_D("DIHb") );
				if ( sL != null && sL.length() > 0 && sA != null && sA.length() > 0  && sB != null && sB.length() > 0 )
					c.setCIELab( sL, sA, sB );

				String sR = child.getAttribute( AbstractCMSFile$1.A_B_C_D("S") );
				String sG = child.getAttribute( AbstractCMSFile$1.A_B_C_D("H") );
				String sB2 = child.getAttribute( AbstractCMSFile$1.A_B_C_D("C") );
				if ( sR != null && sR.length() > 0 && sG != null && sG.length() > 0  && sB2 != null && sB2.length() > 0 )
					c.setRGB( sR, sG, sB2 );

				s = child.getAttribute( AbstractCMSFile$1.A_B_C_D("prdanr\u0080") );
				if ( s != null && s.length() > 0 )
					c.setOpacity( Double.parseDouble( s ) );

				ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
				Collection<?> children = child.getChildren();
				if ( children != null ) {
					for ( Iterator<?> iter = children.iterator(); iter.hasNext(); ) {
						NamedNode tgtAddrNode = (NamedNode) iter.next();
						int tgtAddr = 0;
						int tgtSlot = -1;
						String t = tgtAddrNode.getAttribute( AbstractCMSFile$1.A_B_C_D("waowb") );
						if ( t != null && t.length() > 0 )
							tgtAddr = DefaultParser.parseInt( t );
						t = tgtAddrNode.getAttribute( AbstractCMSFile$1.A_B_C_D("qorkqmjj") );
						if ( t != null && t.length() > 0 )
							tgtSlot = DefaultParser.parseInt(t);
						NameValuePair nvp = new NameValuePair( tgtAddrNode.getName(), tgtAddr );
						if ( tgtSlot >= 0 && tgtSlot < children.size() ) {
							values.ensureCapacity( tgtSlot + 1 );
							for ( int index = values.size(); index <= tgtSlot; index++ )
								values.add( null );
							values.set( tgtSlot, nvp );
						}
						else
							values.add( nvp );
					}

					
					// remove all null entries
					if ( values.size() > children.size() ) {
						// we have null items added, which needs to be removed
						for ( Iterator<NameValuePair> iter = values.iterator(); iter.hasNext(); ) {
							NameValuePair tgtAddrNode = iter.next();
								if ( tgtAddrNode == null )
									iter.remove();
						}
					}
				}
				
				mlInfo.setChannelData( c, values );
			}
		}
		return mlInfo;
	}

	public static MLInfo load( InkConfig inkConfig ) {
		if ( inkConfig == null )
			return null;
		MLInfo mlInfo = new MLInfo();
		Channel[] order = new Channel[0];
		ColorSpace colorSpace = inkConfig.getCompatibleColorSpace();
		switch ( colorSpace.getType() ) {
			case ColorSpace.TYPE_RGB:
				order = getRGBChannels( mlInfo );
				break;
			case ColorSpace.TYPE_CMY:
				order = getCMYChannels( mlInfo );
				break;
			case ColorSpace.TYPE_CMYK:
				order = getCMYKChannels( mlInfo );
				break;
			case 2014:
				order = getKChannels( mlInfo );
				break;
			case 2015:
				order = getCMYKRChannels( mlInfo );
				break;
			case 2017:
				order = getCMYKOChannels( mlInfo );
				break;
			case 2001:
				order = getCMYKOGChannels( mlInfo );
				break;
			case 2003:
				order = getCMYKOBChannels( mlInfo );
				break;
			case 2004:
				order = getCMYKRBChannels( mlInfo );
				break;
			case 2005:
				order = getCMYKRGBChannels( mlInfo );
				break;
			case 2006:
				order = getCMYKOGBChannels( mlInfo );
				break;
			case 2002:
				order = getCMYKGBChannels( mlInfo );
				break;
			case 2019:
				order = getSpotChannels( mlInfo );
				break;
			default:
				ErrorLog.getInstance().logError(
												 AbstractCMSFile$1.A_B_C_D("Qaqqnlb(FFDfkc/j\u0080d3g{\u007fyypx;ytrrnTRDAB\u0006")
																		 + colorSpace.getType() );
				break;
		}

		int numColors = inkConfig.getNumColors();
		for ( int i = 0; i < numColors; i++ )
			mlInfo.setChannelData(order[i], new ArrayList<NameValuePair>() );
		return mlInfo;
	}

	
	public static void save( MLInfo mlInfo, NamedNode node ) {
		if ( mlInfo == null || node == null )
			return;
		
		List<Channel> l = mlInfo.getChannelsPresent();
		for ( int index=0, size=l.size(); index<size; index++ ) {
			NamedNode cNode = node.createNamedNode( AbstractCMSFile$1.A_B_C_D("Doomw") + index );
			Channel c = l.get(index);
			String s = c.getAlias();
			if ( s != null && s.length() > 0 )
				cNode.setAttribute( AbstractCMSFile$1.A_B_C_D("bnlcx"), s );

			String[] stuff = c.getCIELab();
			if ( stuff.length == 3 && stuff[0] != null && stuff[1] != null && stuff[2] != null ) {
				cNode.setAttribute( AbstractCMSFile$1.A_B_C_D("DIHP"), stuff[0] );
				cNode.setAttribute( AbstractCMSFile$1.A_B_C_D("DIHc"), stuff[1] );
				cNode.setAttribute( AbstractCMSFile$1.A_B_C_D("DIHb"), stuff[2] );
			}
			
			stuff = c.getRGB();
			if ( stuff.length == 3 && stuff[0] != null && stuff[1] != null && stuff[2] != null ) {
				cNode.setAttribute( AbstractCMSFile$1.A_B_C_D("S"), stuff[0] );
				cNode.setAttribute( AbstractCMSFile$1.A_B_C_D("H"), stuff[1] );
				cNode.setAttribute( AbstractCMSFile$1.A_B_C_D("C"), stuff[2] );
			}
			
			Double d = c.getOpacity();
			if ( d != null )
				cNode.setAttribute( AbstractCMSFile$1.A_B_C_D("prdanr\u0080"), String.valueOf( d ) );

			List<NameValuePair> data = mlInfo.getChannelData( c );
			if ( data != null ) {
				for ( int x=0, len=data.size(); x<len; x++ ) {
					NameValuePair nvp = data.get(x);
					NamedNode tgtAddrNode = cNode.createNamedNode( nvp.getName() );
					tgtAddrNode.setAttribute( AbstractCMSFile$1.A_B_C_D("waowb"), String.valueOf( nvp.getValue() ) );
					tgtAddrNode.setAttribute( AbstractCMSFile$1.A_B_C_D("qorkqmjj"), String.valueOf( x ) );
					tgtAddrNode.addTo( cNode );
				}
			}
			
			cNode.addTo( node );
		}
	}
}
